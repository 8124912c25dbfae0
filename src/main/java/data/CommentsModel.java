/*
 * Holds one comment as five strings set one by one through setters; each stays null until set, and
 * nothing is checked or converted, so callers compare chat_position as text.
 */
package data;

/**
 * One chat message of a complaint; chat_position is the server's is_right value.
 */
public class CommentsModel {

    private String id, name, complaint, date, chat_position;

    public CommentsModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChat_position() {
        return chat_position;
    }

    public void setChat_position(String chat_position) {
        this.chat_position = chat_position;
    }
}
