/*
 * A plain holder with public fields that nothing checks, so id, title and link are whatever the
 * code creating it passed in.
 */
package talvalio.monngon;

/**
 * One cooking video from the asset link_nhac.txt: its 1-based line number, title and link.
 */
public class CookingVideo {
    public int id;
    public String title;
    public String link;
    
    public CookingVideo(int id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }
}
