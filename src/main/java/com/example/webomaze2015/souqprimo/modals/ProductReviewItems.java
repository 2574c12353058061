/*
 * Holds one product review: title, description, author, date, a rating value and a separate
 * percentage rating value, each stored as the String passed in. No field is parsed, so a rating
 * such as "4" or "80" is returned as the same text.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ProductReviewItems {

    String reviewTitle;
    String revDescription;
    String reviewBy;
    String revDate;
    String revRatingValue;

    public String getRevRatingValueInPercent() {
        return revRatingValueInPercent;
    }

    public void setRevRatingValueInPercent(String revRatingValueInPercent) {
        this.revRatingValueInPercent = revRatingValueInPercent;
    }

    /**
     * Declared after its accessors, which Java allows; the constructor fills it from its last
     * parameter, revRatingValue_inpercent.
     */
    String revRatingValueInPercent;

    public String getReviewTitle()
    {
        return reviewTitle;
    }

    public void setReviewTitle(String reviewTitle)
    {
        this.reviewTitle = reviewTitle;
    }

    public String getRevDescription()
    {
        return revDescription;
    }

    public void setRevDescription(String revDescription)
    {
        this.revDescription = revDescription;
    }

    public String getReviewBy()
    {
        return reviewBy;
    }

    public void setReviewBy(String reviewBy)
    {
        this.reviewBy = reviewBy;
    }

    public String getRevDate()
    {
        return revDate;
    }

    public void setRevDate(String revDate)
    {
        this.revDate = revDate;
    }

    public String getRevRatingValue()
    {
        return revRatingValue;
    }

    public void setRevRatingValue(String revRatingValue)
    {
        this.revRatingValue = revRatingValue;
    }


    /**
     * Both ratings are Strings and sit side by side at the end, so passing them in reverse order
     * compiles and puts the percentage in revRatingValue.
     */
    public ProductReviewItems(String reviewTitle, String revDescription, String reviewBy, String revDate, String revRatingValue,String revRatingValue_inpercent)
    {
        this.reviewTitle = reviewTitle;
        this.revDescription = revDescription;
        this.reviewBy = reviewBy;
        this.revDate = revDate;
        this.revRatingValue = revRatingValue;
        this.revRatingValueInPercent = revRatingValue_inpercent;
    }
}
