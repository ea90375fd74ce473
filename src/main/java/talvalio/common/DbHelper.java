/*
 * Runs every read and write on the dishes and categories tables and builds Dish and Category
 * objects from cursor rows. Public methods build SQL text or ContentValues and pass them to update
 * or queryDishes, which open the database, run one statement and close it in a finally block. No
 * connection is held between calls, so the methods can be called in any order. Writes return the
 * row counts or the row id the database reports, so callers can tell when nothing matched.
 */
package talvalio.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import talvalio.monngon.Category;
import talvalio.monngon.Dish;

/**
 * The queries behind AppUtils, on the database that DatabaseHelper copies from the asset. Each
 * call opens the database and closes it again. The screens pass category 0 (favourites), 100
 * (party) or -1 (search) beside a dish's id, so a dish is found by its id alone.
 */
public class DbHelper {
	/**
	 * The column order fixes the cursor indexes 0 to 5 that queryDishes reads, so reordering it
	 * means changing the Dish constructor call too.
	 */
	private static final String DISH_COLUMNS = "SELECT id, category_id, title, content, note, image_name FROM dishes";
	
	private final DatabaseHelper databaseHelper;
	
	public DbHelper(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Returns the number of rows removed, which is 0 when no dish has that id.
	 */
	public int deleteDish(int id, int categoryId) {
		databaseHelper.openDatabase();
		try {
			return databaseHelper.database.delete("dishes", "id = ?", new String[] { String.valueOf(id) });
		} finally {
			// Closing in finally releases the database even when the delete throws.
			databaseHelper.close();
		}
	}
	
	/** value is "1" or "0". */
	public int setFavorite(String value, int id, int categoryId) {
		ContentValues values = new ContentValues();
		values.put("favourite", value);
		// Returns the number of rows changed, which is 0 for an unknown id.
		return update(values, id);
	}
	
	public int updateDish(String title, String content, String note, int id, int categoryId) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("note", note);
		return update(values, id);
	}
	
	/**
	 * Shared by setFavorite and updateDish. Only the columns put into values change, so a title
	 * edit leaves favourite and category as they were.
	 */
	private int update(ContentValues values, int id) {
		databaseHelper.openDatabase();
		try {
			return databaseHelper.database.update("dishes", values, "id = ?", new String[] { String.valueOf(id) });
		} finally {
			databaseHelper.close();
		}
	}
	
	/**
	 * No image_name is set, and favourite starts at 0, so a new dish stays out of the favourite
	 * queries until it is starred.
	 */
	public long insertDish(String title, String content, String note, int categoryId) {
		ContentValues values = new ContentValues();
		values.put("category_id", categoryId);
		values.put("title", title);
		values.put("content", content);
		values.put("note", note);
		values.put("favourite", 0);
		databaseHelper.openDatabase();
		try {
			return databaseHelper.database.insert("dishes", null, values);
		} finally {
			databaseHelper.close();
		}
	}
	
	public Dish getDish(int id, int categoryId) {
		List<Dish> dishes = queryDishes(DISH_COLUMNS + " WHERE id = ?", String.valueOf(id));
		// Only the first row is used, and an unknown id gives null.
		return dishes.isEmpty() ? null : dishes.get(0);
	}
	
	public List<Dish> getDishesByCategory(int categoryId) {
		// Ordering by id keeps a category's list stable, so a position chosen on one screen still
		// points at the same dish on the next.
		return queryDishes(DISH_COLUMNS + " WHERE category_id = ? ORDER BY id", String.valueOf(categoryId));
	}
	
	public List<Dish> getFavoriteDishesByCategory(int categoryId) {
		return queryDishes(DISH_COLUMNS + " WHERE category_id = ? AND favourite = 1 ORDER BY id", String.valueOf(categoryId));
	}
	
	public List<Dish> getAllDishes() {
		// Every dish, grouped by category and in id order within each.
		return queryDishes(DISH_COLUMNS + " ORDER BY category_id, id");
	}
	
	public List<Dish> getFavoriteDishes() {
		return queryDishes(DISH_COLUMNS + " WHERE favourite = 1 ORDER BY category_id, id");
	}
	
	/**
	 * Titles containing title and, when it is not blank, commonTitle; within the category unless
	 * it is -1.
	 */
	public List<Dish> searchDishes(int categoryId, String title, String commonTitle) {
		List<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder(DISH_COLUMNS).append(" WHERE title LIKE ?");
		// Worked example: a title of " bò " becomes the pattern %bò%, which matches any title
		// containing bò.
		args.add("%" + title.trim() + "%");
		// A null or blank commonTitle adds no clause, so only title narrows the search.
		if (commonTitle != null && !"".equals(commonTitle.trim())) {
			sql.append(" AND title LIKE ?");
			args.add("%" + commonTitle.trim() + "%");
		}
		// Arguments are added in the same order as their placeholders, because the query binds
		// them by position.
		if (categoryId != -1) {
			sql.append(" AND category_id = ?");
			args.add(String.valueOf(categoryId));
		}
		return queryDishes(sql.append(" ORDER BY category_id, id").toString(), args.toArray(new String[0]));
	}
	
	public List<Category> getCategories() {
		List<Category> categories = new ArrayList<Category>();
		databaseHelper.openDatabase();
		try {
			// Each row becomes a Category made from its id and name.
			Cursor cursor = databaseHelper.database.rawQuery("SELECT id, name FROM categories ORDER BY id", null);
			while (cursor.moveToNext()) {
				categories.add(new Category(cursor.getInt(0), cursor.getString(1)));
			}
			cursor.close();
		} finally {
			databaseHelper.close();
		}
		return categories;
	}
	
	/**
	 * Every dish query ends here. It binds args to the ? placeholders in order and maps each row
	 * by column position, which is why every caller starts from DISH_COLUMNS.
	 */
	private List<Dish> queryDishes(String sql, String... args) {
		List<Dish> dishes = new ArrayList<Dish>();
		databaseHelper.openDatabase();
		try {
			Cursor cursor = databaseHelper.database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				dishes.add(new Dish(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5)));
			}
			// The cursor is closed before the finally block closes the database.
			cursor.close();
		} finally {
			databaseHelper.close();
		}
		return dishes;
	}
}
