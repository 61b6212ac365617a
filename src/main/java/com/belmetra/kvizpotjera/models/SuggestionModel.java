/*
 * Carries one suggestion: the sender's ID and name, its date and its text, all strings. The
 * constructor sets them and only getters follow, so an instance stays as it was built.
 */
package com.belmetra.kvizpotjera.models;

// Accessor names form the stored property keys (userID, userName, date, suggestionContent)
public class SuggestionModel {

    private String userID;
    private String userName;
    private String date;
    private String suggestionContent;

    /**
     * No argument is checked, so a null is stored and later returned by its getter.
     */
    public SuggestionModel(String userID, String userName, String date, String suggestionContent)
    {
        this.userID = userID;
        this.userName = userName;
        this.date = date;
        this.suggestionContent = suggestionContent;
    }

    public String getUserID() { return userID; }

    public String getUserName() { return userName; }

    public String getDate() { return date; }

    public String getSuggestionContent() { return suggestionContent; }

}
