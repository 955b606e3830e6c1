/*
 * Declares an empty class with no fields, constructors or methods, so its instances carry no
 * state.
 */
package com.veldador.ifbot.bean;

public class IntervalBean {

}
