/*
 * Holds one category's numeric id and display name as a mutable value. The no-argument constructor
 * leaves the id at 0 and the name null.
 */
package talvalio.monngon;

public class Category {
    private int id;
    private String name;
    
    public Category() { }
    
    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
}
