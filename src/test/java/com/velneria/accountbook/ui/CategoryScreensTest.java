/*
 * Robolectric tests that drive the category screens (the add form, the manager grid and the detail
 * screen) and then check the rows stored in the AccountRepository singleton. Setup and teardown
 * are borrowed from a PayAccountScreensTest instance, so both classes prepare the context,
 * preferences and database the same way. The helpers open each screen the way the app does,
 * through an explicit intent or a drawer item. Each test then acts through clicks, menu items and
 * dialog buttons, and idles the main looper so that posted work has run before it asserts.
 */
package com.velneria.accountbook.ui;

import static app.repository.AccountRepositoryTest.categoryNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.CategoryManagerActivity;
import com.velneria.accountbook.ui.activity.TestBook;
import com.velneria.accountbook.ui.activity.detail.CategoryDetailActivity;
import com.velneria.accountbook.ui.activity.add.AddCategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adapter.CategorySelectAdapter;
import app.repository.AccountRepository;
import uz.shift.colorpicker.LineColorPicker;

/** Categories through their screens (J26-J28), started by the intents the drawer sends. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    private final PayAccountScreensTest database = new PayAccountScreensTest();

    @Before
    public void setUp() throws Exception {
        // Must run before any screen opens, because it initialises the app context holder, turns
        // off the category and pay-account seeding flags and forgets the database.
        database.setUp();
    }

    @After
    public void tearDown() throws Exception {
        database.tearDown();
    }

    /** Opens the add-category form as the manager's add button does and types the name. */
    private static AddCategoryActivity openForm(String name) {
        // Built through the full Robolectric lifecycle, so the name field exists by the time its
        // text is set.
        AddCategoryActivity activity = PayAccountScreensTest.open(AddCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCategoryActivity.class));
        ((EditText) activity.findViewById(R.id.category_name)).setText(name);
        return activity;
    }

    private static void save(AddCategoryActivity activity) {
        // Passing the save item straight to onOptionsItemSelected follows the same path as a
        // toolbar tap. The idle that follows lets posted save work finish before callers read
        // isFinishing or the repository.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView builtInIcons(AddCategoryActivity activity) {
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        // Takes the pager's first child as the list of built-in icons. This only works once the
        // pager has created its first page.
        return (RecyclerView) pager.getChildAt(0);
    }

    @Test
    public void newCategoryIsSavedWithTheChosenColourAndIcon() {
        AddCategoryActivity activity = openForm("Books");
        // The icon closes the icon sheet and opens it again.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        // The first click hides the sheet and the second collapses it. The one-second idle lets
        // the sheet's state change settle before each assertion.
        activity.findViewById(R.id.category_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        activity.findViewById(R.id.category_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        LineColorPicker shades = activity.findViewById(R.id.color_picker2);
        // Picks the last shade. The expected colour is read back from the picker at the assertion,
        // so the test does not depend on the palette's values.
        shades.setSelectedColorPosition(shades.getColors().length - 1);
        RecyclerView icons = builtInIcons(activity);
        // A RecyclerView has no child views until it is measured and laid out. An exact 480 by 800
        // size gives it room for the third item clicked below.
        icons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        icons.layout(0, 0, 480, 800);
        // The third icon is chosen so the stored path can be told apart from the one ending in
        // "/0.png".
        icons.getChildAt(2).performClick();
        save(activity);

        // Finishing is how the form signals that the save was accepted.
        assertTrue(activity.isFinishing());
        Category books = AccountRepository.getInstance().getCategoryByName("Books");
        assertNotNull(books);
        assertEquals(shades.getColor(), books.getCategoryColor().intValue());
        assertTrue(books.getCategoryIcon().startsWith("file:///android_asset/"));
        assertFalse(books.getCategoryIcon().endsWith("/0.png"));
    }

    @Test
    public void emptyOrDuplicateNameIsNotSaved() {
        // A name made only of spaces must be refused as empty.
        AddCategoryActivity empty = openForm("  ");
        save(empty);
        // The first "Books" is saved, so the second is a true duplicate. A count of one then
        // proves that neither the blank name nor the duplicate was stored.
        save(openForm("Books"));
        AddCategoryActivity duplicate = openForm("Books");
        save(duplicate);

        assertFalse(empty.isFinishing());
        assertFalse(duplicate.isFinishing());
        assertEquals(1, AccountRepository.getInstance().getCategoryCount());
    }

    /** Food, Rent and Salary in that order; Food has two records, Rent one. */
    private static AccountRepository threeCategories() {
        // Categories 1 to 3 are inserted with ids fixed, because the tests below look rows up by
        // these ids.
        AccountRepository repository = AccountRepository.getInstance();
        repository.insertCategory(new Category(1L, "Food", "", 0xff4caf50, true, 1));
        repository.insertCategory(new Category(2L, "Rent", "", 0xff2196f3, true, 2));
        repository.insertCategory(new Category(3L, "Salary", "", 0xffff9800, true, 3));
        // Records 10 and 11 go to category 1 (Food) and record 12 to category 2 (Rent). Salary
        // gets no records, which the deactivate and delete tests rely on.
        long id = 10;
        for (long category : new long[]{1, 1, 2}) {
            repository.saveRecord(new Record(id++, 5.0, "2026-12-01", "08:00:00", Record.OUT, category, null, null, null, null));
        }
        return repository;
    }

    /** The category manager as the drawer starts it, with its grid of active (0) or deactivated (1) categories. */
    private static CategoryManagerActivity openManager() {
        CategoryManagerActivity manager =
                PayAccountScreensTest.fromDrawer(CategoryManagerActivity.class, R.id.action_category_manager);
        // The grid fills asynchronously. Waiting until tab 0 has child views keeps later
        // getChildAt calls from returning null.
        TestBook.waitFor(() -> grid(manager, 0).getChildCount() > 0);
        return manager;
    }

    private static RecyclerView grid(CategoryManagerActivity manager, int tab) {
        // Each child of the pager is one tab's grid, looked up by tab index.
        return (RecyclerView) ((ViewGroup) manager.findViewById(R.id.vp)).getChildAt(tab);
    }

    @Test
    public void draggingACategoryInTheManagerSavesTheNewOrder() throws Exception {
        AccountRepository repository = threeCategories();
        RecyclerView grid = grid(openManager(), 0);
        // ItemTouchHelper keeps its callback in the private field mCallback, so it is read by
        // reflection. The helper is expected to be the grid's first item decoration, since it
        // attaches itself as one.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(grid.getItemDecorationAt(0));

        RecyclerView.ViewHolder food = grid.findViewHolderForAdapterPosition(0);
        // Calling onSelectedChanged, onMove and clearView by hand replays a drag without touch
        // events. Moving Food from position 0 onto position 2 should leave Rent, Salary, Food.
        drag.onSelectedChanged(food, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(grid, food, grid.findViewHolderForAdapterPosition(2));
        // clearView ends the drag and is the step expected to persist the order. The idle that
        // follows runs whatever it posts.
        drag.clearView(grid, food);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("Rent", "Salary", "Food"), categoryNames(repository.getCategories()));
    }

    @Test
    public void deactivatingKeepsACategoryWithRecordsAndDeletesOneWithout() throws Exception {
        AccountRepository repository = threeCategories();
        CategoryManagerActivity manager = openManager();
        // The same item is sent twice: once to enter selection mode and once to act on the
        // selection, which raises the confirmation dialog.
        RoboMenuItem edit = new RoboMenuItem(R.id.action_manage_categories);
        manager.onOptionsItemSelected(edit);
        // Children 1 and 2 are Rent, which holds record 12, and Salary, which holds none.
        grid(manager, 0).getChildAt(1).performClick();
        grid(manager, 0).getChildAt(2).performClick();
        manager.onOptionsItemSelected(edit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Rent has a record, so it is kept but inactive. Salary has none, so it is gone.
        assertFalse(repository.getCategory(2L).getIsActivate());
        assertEquals(null, repository.getCategory(3L));
        // The deactivated tab loads on its own, so the test waits until its adapter has data
        // before comparing names.
        CategorySelectAdapter deactivated = (CategorySelectAdapter) grid(manager, 1).getAdapter();
        TestBook.waitFor(() -> !deactivated.getData().isEmpty());
        assertEquals(List.of("Rent"), categoryNames(deactivated.getData()));
    }

    @Test
    public void categoryWithRecordsIsDeletedWithThemThroughTheDetailScreen() {
        AccountRepository repository = threeCategories();
        CategoryManagerActivity manager = openManager();
        // Tapping Food starts the detail screen. The captured intent is then opened as a real
        // activity.
        grid(manager, 0).getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(manager).getNextStartedActivity();
        CategoryDetailActivity food = PayAccountScreensTest.open(CategoryDetailActivity.class, intent);
        food.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(food.isFinishing());
        assertEquals(null, repository.getCategory(1L));
        // Records 10 and 11 belonged to Food and must be gone. Record 12 belongs to Rent and must
        // survive.
        assertEquals(null, repository.getRecord(10));
        assertEquals(null, repository.getRecord(11));
        assertNotNull(repository.getRecord(12));
    }
}
