/*
 * A plain holder of string fields, filled from the directory's JSON and from local data. Each kind
 * of row sets only the fields it uses and leaves the rest null. Identity is by id alone: equals
 * and hashCode use nothing else, so two models with the same id and different titles compare
 * equal.
 */
package com.dravono.radiosamfmonline.utils;

import java.util.Objects;

/**
 * One row of any list: a station, a favourite, a category, a country or a recording. Two models
 * with the same id are equal, so RecentPreference finds a station again on a fresh copy.
 */
public class Muse_Model {
    /**
     * Every field is a String and starts null. Values are stored as given, with no parsing of ids
     * or numbers.
     */
    private String id, fav_id, station_id, title, description, stream, thumbnailImage, type;
    private String category_name, country_id, country_name, flag_pic, code;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setFav_id(String fav_id) { this.fav_id = fav_id; }
    public void setStation_id(String station_id) { this.station_id = station_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getStream() { return stream; }
    public void setStream(String stream) { this.stream = stream; }
    public String getThumbnailImage() { return thumbnailImage; }
    public void setThumbnailImage(String thumbnailImage) { this.thumbnailImage = thumbnailImage; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getCountry_id() { return country_id; }
    public void setCountry_id(String country_id) { this.country_id = country_id; }
    public String getCountry_name() { return country_name; }
    public void setCountry_name(String country_name) { this.country_name = country_name; }
    public String getFlag_pic() { return flag_pic; }
    public void setFlag_pic(String flag_pic) { this.flag_pic = flag_pic; }
    public void setCode(String code) { this.code = code; }

    @Override
    public boolean equals(Object o) {
        // Two null ids are equal, and Objects.hashCode returns 0 for null, which keeps hashCode
        // consistent with equals. instanceof also accepts subclasses.
        return o instanceof Muse_Model && Objects.equals(id, ((Muse_Model) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
