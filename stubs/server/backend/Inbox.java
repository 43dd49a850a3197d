package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's in-app messages (the message centre), posted by the stand-in's own events: a welcome
 * on sign-up, a notice for every order filled. Also each user's SMS notification settings.
 */
public class Inbox {

    public static class Message {
        public final int id;
        public final String userId;
        /** MsgType: SYSTEM, TRADE, ACTIVITY, INFO, COFFER */
        public final String type;
        public final String title;
        public final String content;
        /** a link whose query is the push router's payload (type, uuid...), or "" */
        public final String appLink;
        public final String webLink;
        public final long time = System.currentTimeMillis();
        /** UNREAD or READED */
        public String state = "UNREAD";

        Message(int id, String userId, String type, String title, String content, String appLink, String webLink) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.content = content;
            this.appLink = appLink;
            this.webLink = webLink;
        }
    }

    private int nextId = 1;
    /** user id -> messages, newest first */
    private final Map<String, List<Message>> messages = new HashMap<>();
    /** user id -> {alert messages on, trade messages on}; both on until the user changes them */
    private final Map<String, boolean[]> smsSettings = new HashMap<>();

    public synchronized Message post(String userId, String type, String title, String content, String appLink, String webLink) {
        Message m = new Message(nextId++, userId, type, title, content, appLink, webLink);
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m);
        return m;
    }

    /** the user's messages, newest first, of one state and type (null or ALL: any) */
    public synchronized List<Message> messages(String userId, String state, String type) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages.getOrDefault(userId, List.of())) {
            if (state != null && !state.isEmpty() && !state.equals(m.state)) continue;
            if (type != null && !type.isEmpty() && !"ALL".equals(type) && !type.equals(m.type)) continue;
            out.add(m);
        }
        return out;
    }

    public synchronized void read(String userId, int id) {
        for (Message m : messages.getOrDefault(userId, List.of())) {
            if (m.id == id) {
                m.state = "READED";
                return;
            }
        }
        throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such message");
    }

    public synchronized void readAll(String userId) {
        for (Message m : messages.getOrDefault(userId, List.of())) m.state = "READED";
    }

    public synchronized void clear(String userId) {
        messages.remove(userId);
    }

    public synchronized boolean[] smsSettings(String userId) {
        return smsSettings.computeIfAbsent(userId, k -> new boolean[]{true, true}).clone();
    }

    public synchronized void setSmsSettings(String userId, boolean alert, boolean trade) {
        smsSettings.put(userId, new boolean[]{alert, trade});
    }
}
