/*
 * Immutable value, built only through newInstance, that carries whether a countdown has finished
 * and the text to show for the current tick.
 */
package com.veldador.ifbot.base;

/**
 * One tick of BaseViewModel.countDown: the seconds left as text, or completed at the end.
 */
public class CountDownBean {
    private boolean completed;
    private String text;

    public static CountDownBean newInstance(boolean completed, String text) {
        CountDownBean bean = new CountDownBean();
        bean.completed = completed;
        bean.text = text;
        return bean;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getText() {
        return text;
    }
}
