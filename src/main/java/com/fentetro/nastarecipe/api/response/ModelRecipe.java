/*
 * Serializable data object for one recipe, filled by Gson from the API response and read back from
 * the local table. Being Serializable lets it travel in an Intent extra to the details screen.
 */
package com.fentetro.nastarecipe.api.response;

import java.io.Serializable;

/**
 * One recipe as the API sends it and as TableRecipe stores it. aimer is 1 for a favourite;
 * timeStamp is set locally when the row is stored.
 */
public class ModelRecipe implements Serializable {

    /**
     * The tests show getLastId returning the highest stored id, and the refresh request sending
     * that id as last_id.
     */
    private int id;
    private String name;
    private String ingredients;
    private String preparation;
    /**
     * time, cost and difficulty stay free-form strings, such as "10 min", and the details screen
     * shows them exactly as stored.
     */
    private String time;
    private String cost;
    private String difficulty;
    /**
     * Stored and read back by the table, but not shown on the details screen.
     */
    private String image;
    private String author;
    /**
     * The like buttons toggle this between 0 and 1. Only 1 counts as a favourite for the button
     * state and for getRecipeFavoriteList.
     */
    private int aimer;
    /**
     * Holds the time stamp that was passed to insert or update, for example 42 in the tests.
     */
    private long timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getPreparation() {
        return preparation;
    }

    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAimer() {
        return aimer;
    }

    public void setAimer(int aimer) {
        this.aimer = aimer;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
