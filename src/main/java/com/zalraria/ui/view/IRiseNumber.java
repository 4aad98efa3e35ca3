/*
 * Declares int and float forms of a target value and a start-to-end range, plus a duration, an end
 * callback and start().
 */
package com.zalraria.ui.view;

public interface IRiseNumber {
    void withNumber(float number);
    void withNumber(int number);
    void setFromAndEndNumber(float formNumber, float endNumber);
    void setFromAndEndNumber(int formNumber, int endNumber);
    void setDuration(long duration);
    void setOnEndListener(NumberScrollTextView.EndListener callback);
    void start();
}
