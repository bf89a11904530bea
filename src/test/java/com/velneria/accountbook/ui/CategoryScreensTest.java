package com.velneria.accountbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.ui.activity.add.AddCategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.repository.AccountRepository;
import uz.shift.colorpicker.LineColorPicker;

/** Categories through their screens (J26-J28), started by the intents the drawer sends. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    private final PayAccountScreensTest database = new PayAccountScreensTest();

    @Before
    public void setUp() throws Exception {
        database.setUp();
    }

    @After
    public void tearDown() throws Exception {
        database.tearDown();
    }

    /** Opens the add-category form as the manager's add button does and types the name. */
    private static AddCategoryActivity openForm(String name) {
        AddCategoryActivity activity = PayAccountScreensTest.open(AddCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCategoryActivity.class));
        ((EditText) activity.findViewById(R.id.category_name)).setText(name);
        return activity;
    }

    private static void save(AddCategoryActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView builtInIcons(AddCategoryActivity activity) {
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        return (RecyclerView) pager.getChildAt(0);
    }

    @Test
    public void newCategoryIsSavedWithTheChosenColourAndIcon() {
        AddCategoryActivity activity = openForm("Books");
        LineColorPicker shades = activity.findViewById(R.id.color_picker2);
        shades.setSelectedColorPosition(shades.getColors().length - 1);
        RecyclerView icons = builtInIcons(activity);
        icons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        icons.layout(0, 0, 480, 800);
        icons.getChildAt(2).performClick();
        save(activity);

        assertTrue(activity.isFinishing());
        Category books = AccountRepository.getInstance().getCategoryByName("Books");
        assertNotNull(books);
        assertEquals(shades.getColor(), books.getCategoryColor().intValue());
        assertTrue(books.getCategoryIcon().startsWith("file:///android_asset/"));
        assertFalse(books.getCategoryIcon().endsWith("/0.png"));
    }

    @Test
    public void emptyOrDuplicateNameIsNotSaved() {
        AddCategoryActivity empty = openForm("  ");
        save(empty);
        save(openForm("Books"));
        AddCategoryActivity duplicate = openForm("Books");
        save(duplicate);

        assertFalse(empty.isFinishing());
        assertFalse(duplicate.isFinishing());
        assertEquals(1, AccountRepository.getInstance().getCategoryCount());
    }
}
