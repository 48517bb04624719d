/*
 * Holds four string arrays given to the constructor. The getters return the same array objects
 * rather than copies, so a change made through one reference is seen by every holder.
 */
package fr.zenriro.jojol67;

public class Stocker {
    private String[] titles;
    private String[] drawables;
    private String[] videoUrls;
    private String[] tempsSortie;

    public Stocker(String[] titles, String[] drawables, String[] videoUrls,String[] tempsSortie) {
        this.titles = titles;
        this.drawables = drawables;
        this.videoUrls = videoUrls;
        this.tempsSortie = tempsSortie;
    }

    public String[] getTitles() {
        return titles;
    }

    public String[] getDrawables() {
        return drawables;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }

    public String[] getTempsSortie() { return tempsSortie;}
}
