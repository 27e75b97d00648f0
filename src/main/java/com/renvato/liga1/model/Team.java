/*
 * A team from the league data with an id and a name, a selected flag kept only in memory, and a
 * method that sends or removes the team's OneSignal tag. The flag starts false; NotificationPrefs
 * saves only the id and name.
 */
package com.renvato.liga1.model;

import com.onesignal.OneSignal;

public class Team {

    private int id;
    private String name;
    private boolean selected;

    public Team(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Adds (true) or removes (false) this team's notification tag "t_<id>".
     */
    public void setSubscribed(boolean subscribed) {
        if (subscribed) {
            // For example, team 3 sends the tag "t_3" with the value "true".
            OneSignal.sendTag("t_" + id, "true");
        } else {
            OneSignal.deleteTag("t_" + id);
        }
    }
}
