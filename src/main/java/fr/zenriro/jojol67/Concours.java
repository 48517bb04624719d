package fr.zenriro.jojol67;

import java.util.List;

/**
 * Database model of one contest under concours-list/<key>. The modalities are not mapped from the
 * record: ConcoursActivity.getModalities reads the "modality" child and sets them afterwards.
 */
public class Concours {

    public String title;
    public String description;
    public String image;
    /**
     * Contest date as "yyyy-MM-dd".
     */
    public String date;
    /**
     * "YES" hides the contest from the list.
     */
    public String hidden;
    public long id;
    public List<Modality> modalitiesList;

    /**
     * Leaves every field empty, for the database mapping.
     */
    public Concours() {
    }

    public void setModalitiesList(List<Modality> modalitiesList) {
        this.modalitiesList = modalitiesList;
    }
}
