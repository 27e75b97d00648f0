/*
 * Holds a player's id and name, which nothing changes after construction.
 */
package com.renvato.liga1.model;

public class Player {

    private int id;
    private String name;

    public Player(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
