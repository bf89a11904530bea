/*
 * Declares the category storage operations as abstract methods for a subclass to supply. They
 * cover inserts of one entity, a list or varargs, deletes by key, by entity or of everything,
 * lookups by name, key or code, counts, and LiveData forms that let callers observe a category,
 * the count, sorted, visible or all categories, and a total for an id and type.
 */
package balance.dao;

import androidx.lifecycle.LiveData;

import com.velneria.accountbook.model.DatabaseEntity.Category;

import java.util.List;

public abstract class CategoryDao {

    public abstract long insert(Category category);

    public abstract void insertAll(List<? extends Category> categories);

    public abstract void insertMany(Category... categories);

    public abstract void insertList(List<? extends Category> categories);

    public abstract void deleteById(Long pk);

    public abstract void deleteAll();

    public abstract void delete(Category category);

    public abstract void updateList(List<? extends Category> categories);

    public abstract Category findByName(String name);

    public abstract Category findById(Long pk);

    public abstract int getCount();

    public abstract LiveData<Category> observeById(Long pk);

    public abstract LiveData<Integer> observeCount();

    public abstract LiveData<List<Category>> observeSorted();

    public abstract List<Category> getAll();

    public abstract LiveData<List<Category>> observeAll();

    /**
     * The id is a boxed Long and the type a plain int; the result arrives as LiveData rather than
     * a value read once.
     */
    public abstract LiveData<Double> observeTotal(Long id, int type);

    public abstract Category findByCode(String code);

    public abstract LiveData<List<Category>> observeVisible();

}
