/*
 * Holds one row of the dishes table, built by DbHelper.queryDishes from the columns in
 * DISH_COLUMNS order. Its fields are set once in the constructor and have getters but no setters,
 * so changes go through DbHelper and show up only after a new query.
 */
package talvalio.monngon;

/**
 * One dish or article as stored in the database: its category, title, HTML content, note,
 * picture name and id.
 */
public class Dish {
    private int id;
    private int categoryId;
    private String title;
    private String content;
    private String note;
    private String imageName;
    
    public Dish(int id, int categoryId, String title, String content, String note, String imageName) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.content = content;
        this.note = note;
        this.imageName = imageName;
    }
    
    public int getId() {
        return id;
    }
    
    public int getCategoryId() {
        return categoryId;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getNote() {
        return note;
    }
    
    /**
     * Can be null for dishes created by DbHelper.insertDish, which sets no image_name.
     */
    public String getImageName() {
        return imageName;
    }
}
