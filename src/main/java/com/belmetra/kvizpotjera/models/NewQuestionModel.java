/*
 * Carries one proposed question: the sender's ID and name, the sent date, and the question text
 * with its answer, all as strings. Values are set only in the constructor and have getters but no
 * setters, so an instance stays as it was built.
 */
package com.belmetra.kvizpotjera.models;

// Accessor names form the stored property keys (id, name, sentDate, textQuestion, answerQuestion)
public class NewQuestionModel {

    private String id;
    private String name;
    private String sentDate;
    private String textQuestion;
    private String answerQuestion;

    public NewQuestionModel(String id, String name, String sentDate, String textQuestion, String answerQuestion)
    {
        this.id = id;
        this.name = name;
        this.sentDate = sentDate;
        this.textQuestion = textQuestion;
        this.answerQuestion = answerQuestion;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getSentDate() { return sentDate; }

    public String getTextQuestion() { return textQuestion; }

    public String getAnswerQuestion() { return answerQuestion; }

}
