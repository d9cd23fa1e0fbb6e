/*
 * Fixed set of fourteen recipe categories, each pairing a numeric id from 1 to 14 with a lowercase
 * name.
 */
package com.talsavel.videocookbook.models;

public enum  RecipeCategory {
    TODAY(1,"today"),
    BASIC(2,"basic"),
    BREAKFAST(3,"breakfast"),
    CHINESE(4,"chinese"),
    TAIWAN(5,"taiwan"),
    JAPAN(6,"japan"),
    KOREA(7,"korea"),
    WEST(8,"west"),
    SOUTHEAST(9,"southeast"),
    EXOTIC(10,"exotic"),
    VEGETABLE(11,"vegetable"),
    HEALTH(12,"health"),
    DRINK(13,"drink"),
    MAN(14,"man");
    private int id;
    private String name;

    RecipeCategory(int id,String name) {
        this.id = id;
        this.name =  name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are single shared instances, so setId or setName changes the value for every
     * user of that constant for the rest of the process.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
