/*
 * Gson data holder whose only field maps the JSON key "connections" to a list of strings; it stays
 * null until filled.
 */
package fr.zenriro.jojol67;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Friendship {

    @SerializedName("connections")
    @Expose
    private List<String> connections = null;

    public List<String> getConnections() {
        return connections;
    }

}
