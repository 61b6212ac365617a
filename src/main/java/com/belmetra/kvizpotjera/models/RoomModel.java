package com.belmetra.kvizpotjera.models;

// Accessor names form the stored property keys, so they stay short
public class RoomModel {

    /**
     * Counters and vote tallies start at 0.
     */
    private int playerCount = 0;
    private int kickedUsers = 0;
    private int index = 0;

    /**
     * These start at -1 rather than 0, so an unset value stays distinct from a stored 0. The same
     * holds for position.
     */
    private int firstItemId = -1;
    private int secondItemId = -1;

    private int position = -1;

    /**
     * Turn starts at 1, not 0.
     */
    private int turn = 1;

    private int option1Votes = 0;
    private int option2Votes = 0;

    private int zoneIndex = 0;

    /**
     * Both start as an empty string, so the getters return non-null until a setter is given null.
     */
    private String keyId = "";
    private String itemId = "";

    public int getpR()
    {
        return playerCount;
    }

    public void setpR(int playerCount)
    {
        this.playerCount = playerCount;
    }

    public int getkU()
    {
        return kickedUsers;
    }

    public void setkU(int kickedUsers)
    {
        this.kickedUsers = kickedUsers;
    }

    public int getI()
    {
        return index;
    }

    public void setI(int index)
    {
        this.index = index;
    }

    public int getiB1()
    {
        return firstItemId;
    }

    public void setiB1(int firstItemId)
    {
        this.firstItemId = firstItemId;
    }

    public int getiB2()
    {
        return secondItemId;
    }

    public void setiB2(int secondItemId)
    {
        this.secondItemId = secondItemId;
    }

    /**
     * This returns an int, unlike getP in QuestionModel, which returns the answer string.
     */
    public int getP()
    {
        return position;
    }

    public void setP(int position)
    {
        this.position = position;
    }

    public int getT() { return turn; }

    public void setT(int turn) { this.turn = turn; }

    public int getO1() { return option1Votes; }

    public void setO1(int option1Votes) { this.option1Votes = option1Votes; }

    public int getO2() { return option2Votes; }

    public void setO2(int option2Votes) { this.option2Votes = option2Votes; }

    public int getzI()
    {
        return zoneIndex;
    }

    public void setzI(int zoneIndex)
    {
        this.zoneIndex = zoneIndex;
    }

    public String getkID() { return keyId; }

    public void setkID(String keyId) { this.keyId = keyId; }

    public String getiID() { return itemId; }

    public void setiID(String itemId) { this.itemId = itemId; }

}
