/*
 * Holds a ten-entry ranking as thirty flat fields, with one Ime, Url and Bodovi triple per slot
 * numbered 1 to 10, and a getter and setter for each field. Strings start as a single space and
 * points at 0, so an unfilled slot still returns non-null values. The fields are package-private,
 * so code in this package can bypass the accessors. Nothing here checks that slots are ordered by
 * Bodovi.
 */
package com.belmetra.kvizpotjera.models;

public class Top10Model {
    /**
     * This is slot 1's triple; every later slot repeats the same three fields and defaults, with
     * only its number changed.
     */
    String top1Ime = " ";
    String top1Url = " ";
    int top1Bodovi = 0;
    String top2Ime = " ";
    String top2Url = " ";
    int top2Bodovi = 0;
    String top3Ime = " ";
    String top3Url = " ";
    int top3Bodovi = 0;
    String top4Ime = " ";
    String top4Url = " ";
    int top4Bodovi = 0;
    String top5Ime = " ";
    String top5Url = " ";
    int top5Bodovi = 0;
    String top6Ime = " ";
    String top6Url = " ";
    int top6Bodovi = 0;
    String top7Ime = " ";
    String top7Url = " ";
    int top7Bodovi = 0;
    String top8Ime = " ";
    String top8Url = " ";
    int top8Bodovi = 0;
    String top9Ime = " ";
    String top9Url = " ";
    int top9Bodovi = 0;
    /**
     * Slot 10 is the last, with no field or accessor for an eleventh entry, so a longer list
     * cannot be stored here.
     */
    String top10Ime = " ";
    String top10Url = " ";
    int top10Bodovi = 0;

    /**
     * The Url accessors for all ten slots come first as one block; the Ime and Bodovi accessors
     * follow, grouped per slot.
     */
    public String getTop1Url() {
        return top1Url;
    }

    /**
     * Setters store whatever is passed, including null, which replaces the single-space default.
     */
    public void setTop1Url(String top1Url) {
        this.top1Url = top1Url;
    }

    public String getTop2Url() {
        return top2Url;
    }

    public void setTop2Url(String top2Url) {
        this.top2Url = top2Url;
    }

    public String getTop3Url() {
        return top3Url;
    }

    public void setTop3Url(String top3Url) {
        this.top3Url = top3Url;
    }

    public String getTop4Url() {
        return top4Url;
    }

    public void setTop4Url(String top4Url) {
        this.top4Url = top4Url;
    }

    public String getTop5Url() {
        return top5Url;
    }

    public void setTop5Url(String top5Url) {
        this.top5Url = top5Url;
    }

    public String getTop6Url() {
        return top6Url;
    }

    public void setTop6Url(String top6Url) {
        this.top6Url = top6Url;
    }

    public String getTop7Url() {
        return top7Url;
    }

    public void setTop7Url(String top7Url) {
        this.top7Url = top7Url;
    }

    public String getTop8Url() {
        return top8Url;
    }

    public void setTop8Url(String top8Url) {
        this.top8Url = top8Url;
    }

    public String getTop9Url() {
        return top9Url;
    }

    public void setTop9Url(String top9Url) {
        this.top9Url = top9Url;
    }

    /**
     * Returns the tenth slot's Url, which stays a single space until setTop10Url is called.
     */
    public String getTop10Url() {
        return top10Url;
    }

    public void setTop10Url(String top10Url) {
        this.top10Url = top10Url;
    }

    /**
     * From here, each slot has its Ime getter and setter followed by its Bodovi pair, in slot
     * order from 1 to 10.
     */
    public String getTop1Ime() {
        return top1Ime;
    }

    public void setTop1Ime(String top1Ime) {
        this.top1Ime = top1Ime;
    }

    /**
     * Bodovi are plain ints with no bounds, so negative or any other int values are kept as given.
     */
    public int getTop1Bodovi() {
        return top1Bodovi;
    }

    public void setTop1Bodovi(int top1Bodovi) {
        this.top1Bodovi = top1Bodovi;
    }

    public String getTop2Ime() {
        return top2Ime;
    }

    public void setTop2Ime(String top2Ime) {
        this.top2Ime = top2Ime;
    }

    public int getTop2Bodovi() {
        return top2Bodovi;
    }

    public void setTop2Bodovi(int top2Bodovi) {
        this.top2Bodovi = top2Bodovi;
    }

    public String getTop3Ime() {
        return top3Ime;
    }

    public void setTop3Ime(String top3Ime) {
        this.top3Ime = top3Ime;
    }

    public int getTop3Bodovi() {
        return top3Bodovi;
    }

    public void setTop3Bodovi(int top3Bodovi) {
        this.top3Bodovi = top3Bodovi;
    }

    public String getTop4Ime() {
        return top4Ime;
    }

    public void setTop4Ime(String top4Ime) {
        this.top4Ime = top4Ime;
    }

    public int getTop4Bodovi() {
        return top4Bodovi;
    }

    public void setTop4Bodovi(int top4Bodovi) {
        this.top4Bodovi = top4Bodovi;
    }

    /**
     * Slot 5 sits mid-way; adding or removing a slot means editing its three fields, their
     * defaults and all six of its accessors together.
     */
    public String getTop5Ime() {
        return top5Ime;
    }

    public void setTop5Ime(String top5Ime) {
        this.top5Ime = top5Ime;
    }

    public int getTop5Bodovi() {
        return top5Bodovi;
    }

    public void setTop5Bodovi(int top5Bodovi) {
        this.top5Bodovi = top5Bodovi;
    }

    public String getTop6Ime() {
        return top6Ime;
    }

    public void setTop6Ime(String top6Ime) {
        this.top6Ime = top6Ime;
    }

    public int getTop6Bodovi() {
        return top6Bodovi;
    }

    public void setTop6Bodovi(int top6Bodovi) {
        this.top6Bodovi = top6Bodovi;
    }

    public String getTop7Ime() {
        return top7Ime;
    }

    public void setTop7Ime(String top7Ime) {
        this.top7Ime = top7Ime;
    }

    public int getTop7Bodovi() {
        return top7Bodovi;
    }

    public void setTop7Bodovi(int top7Bodovi) {
        this.top7Bodovi = top7Bodovi;
    }

    public String getTop8Ime() {
        return top8Ime;
    }

    public void setTop8Ime(String top8Ime) {
        this.top8Ime = top8Ime;
    }

    public int getTop8Bodovi() {
        return top8Bodovi;
    }

    public void setTop8Bodovi(int top8Bodovi) {
        this.top8Bodovi = top8Bodovi;
    }

    public String getTop9Ime() {
        return top9Ime;
    }

    public void setTop9Ime(String top9Ime) {
        this.top9Ime = top9Ime;
    }

    public int getTop9Bodovi() {
        return top9Bodovi;
    }

    public void setTop9Bodovi(int top9Bodovi) {
        this.top9Bodovi = top9Bodovi;
    }

    public String getTop10Ime() {
        return top10Ime;
    }

    public void setTop10Ime(String top10Ime) {
        this.top10Ime = top10Ime;
    }

    /**
     * The final slot's Bodovi pair closes the class; reading an untouched slot gives an Ime and
     * Url of one space and Bodovi of 0.
     */
    public int getTop10Bodovi() {
        return top10Bodovi;
    }

    public void setTop10Bodovi(int top10Bodovi) {
        this.top10Bodovi = top10Bodovi;
    }
}
