/*
 * Carries a two-player room's state as plain ints and two id strings. The defaults make a new
 * instance read as unset: the points fields and questionNumber start at -1, trackerPosition at 1,
 * and the other numbers at 0. Each field is reached through its short accessor pair, and nothing
 * here checks ranges or relations between fields.
 */
package com.belmetra.kvizpotjera.models;

// Accessor names form the stored property keys, so they stay short
public class RoomModel {

    /**
     * Counters and flags start at 0.
     */
    private int playerCount = 0;
    private int creatorPresent = 0;
    private int playerPosition = 0;

    /**
     * These start at -1 rather than 0, so an unset value stays distinct from a stored 0. The same
     * holds for questionNumber.
     */
    private int creatorPoints = -1;
    private int joinerPoints = -1;

    private int questionNumber = -1;

    /**
     * The tracker's position starts at 1, not 0.
     */
    private int trackerPosition = 1;

    private int side1Step = 0;
    private int side2Step = 0;

    private int leftState = 0;

    private String creatorId = "";
    private String joinerId = "";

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
        return creatorPresent;
    }

    public void setkU(int creatorPresent)
    {
        this.creatorPresent = creatorPresent;
    }

    public int getI()
    {
        return playerPosition;
    }

    public void setI(int playerPosition)
    {
        this.playerPosition = playerPosition;
    }

    public int getiB1()
    {
        return creatorPoints;
    }

    public void setiB1(int creatorPoints)
    {
        this.creatorPoints = creatorPoints;
    }

    public int getiB2()
    {
        return joinerPoints;
    }

    public void setiB2(int joinerPoints)
    {
        this.joinerPoints = joinerPoints;
    }

    /**
     * Here P is questionNumber, an int, unlike QuestionModel, where P is the String answer.
     */
    public int getP()
    {
        return questionNumber;
    }

    public void setP(int questionNumber)
    {
        this.questionNumber = questionNumber;
    }

    public int getT() { return trackerPosition; }

    public void setT(int trackerPosition) { this.trackerPosition = trackerPosition; }

    /**
     * O1 and O2 hold side1Step and side2Step, and both start at 0.
     */
    public int getO1() { return side1Step; }

    public void setO1(int side1Step) { this.side1Step = side1Step; }

    public int getO2() { return side2Step; }

    public void setO2(int side2Step) { this.side2Step = side2Step; }

    public int getzI()
    {
        return leftState;
    }

    public void setzI(int leftState)
    {
        this.leftState = leftState;
    }

    /**
     * Both ids default to empty strings rather than null, so getkID and getiID return non-null
     * values until a setter is passed null.
     */
    public String getkID() { return creatorId; }

    public void setkID(String creatorId) { this.creatorId = creatorId; }

    public String getiID() { return joinerId; }

    public void setiID(String joinerId) { this.joinerId = joinerId; }

}
