/*
 * A plain holder filled through its setters, with no JSON keys; the chosen flag tracks which
 * question type the user has picked.
 */
package com.elvinix.share.network.entities;

/**
 * A feedback question type, built locally.
 */
public class QuestionEntity {
    private String id;
    private String name;
    /**
     * False until setChoosed changes it.
     */
    private boolean isChoosed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
