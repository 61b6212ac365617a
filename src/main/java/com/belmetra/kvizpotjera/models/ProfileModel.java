package com.belmetra.kvizpotjera.models;

// Accessor names form the stored property keys (n, pu, id, mID, t, i, o, p, b, bO, bP, bT), the
// same keys StaticMethods writes raw, so they stay short
public class ProfileModel {

    /**
     * Strings start as an empty string, so the getters return non-null when a stored profile
     * lacks the key. id is the ID of the player who sent the pending challenge; mID is this
     * profile's own ID.
     */
    private String name = "";
    private String pictureUrl = "";
    private String challengerId = "";
    private String myId = "";

    /**
     * Counters start at 0. challengeState is 1 while a challenge waits, 0 once accepted and -1
     * once declined; online is 1 while the player is on the main menu; gameStarted is 1 while
     * the challenge room is being opened.
     */
    private int tokens = 0;
    private int challengeState = 0;
    private int online = 0;
    private int gameStarted = 0;
    private int points = 0;
    private int playedGames = 0;
    private int wins = 0;
    private int trackerCount = 0;

    /**
     * Needed by the database, which reads a profile back through the setters.
     */
    public ProfileModel()
    {
    }

    /**
     * An entry of the online players list: the player's ID (read back with getId()), name and
     * picture URL.
     */
    public ProfileModel(String id, String n, String pu)
    {
        this.challengerId = id;
        this.name = n;
        this.pictureUrl = pu;
    }

    public String getN() { return name; }

    public void setN(String name) { this.name = name; }

    public String getPu() { return pictureUrl; }

    public void setPu(String pictureUrl) { this.pictureUrl = pictureUrl; }

    public String getId() { return challengerId; }

    public void setId(String challengerId) { this.challengerId = challengerId; }

    public String getmID() { return myId; }

    public void setmID(String myId) { this.myId = myId; }

    public int getT() { return tokens; }

    public void setT(int tokens) { this.tokens = tokens; }

    public int getI() { return challengeState; }

    public void setI(int challengeState) { this.challengeState = challengeState; }

    public int getO() { return online; }

    public void setO(int online) { this.online = online; }

    public int getP() { return gameStarted; }

    public void setP(int gameStarted) { this.gameStarted = gameStarted; }

    public int getB() { return points; }

    public void setB(int points) { this.points = points; }

    public int getbO() { return playedGames; }

    public void setbO(int playedGames) { this.playedGames = playedGames; }

    public int getbP() { return wins; }

    public void setbP(int wins) { this.wins = wins; }

    public int getbT() { return trackerCount; }

    public void setbT(int trackerCount) { this.trackerCount = trackerCount; }

}
