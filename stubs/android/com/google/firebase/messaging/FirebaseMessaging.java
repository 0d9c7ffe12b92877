// Stand-in for FirebaseMessaging: no push service here; subscribeToTopic records the topic for reading back.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final List<String> topics = new ArrayList<String>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }

    /** The topics subscribed to, in order. */
    public synchronized List<String> getSubscribedTopics() {
        return new ArrayList<String>(topics);
    }
}
