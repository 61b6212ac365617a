/*
 * Holds one question's answer and three option strings, each null until it is set, and each
 * reached through its short P, O1, O2 or O3 accessor pair.
 */
package com.belmetra.kvizpotjera.models;

// Accessor names form the stored property keys (P, O1, O2, O3)
public class QuestionModel {

    private String answer;

    private String option1;
    private String option2;
    private String option3;

    /**
     * P reads the answer field; the name differs from the field's name.
     */
    public String getP()
    {
        return answer;
    }

    public void setP(String answer)
    {
        this.answer = answer;
    }

    public String getO1()
    {
        return option1;
    }

    public void setO1(String option1)
    {
        this.option1 = option1;
    }

    public String getO2()
    {
        return option2;
    }

    public void setO2(String option2)
    {
        this.option2 = option2;
    }

    public String getO3()
    {
        return option3;
    }

    public void setO3(String option3)
    {
        this.option3 = option3;
    }

}
