package com.syvovio.superapp.uimanager.protocol;

/** One argument of a Function that the page asks the device SDK to call: its value as text and its type. */
public class Parameter {
    public enum Type {
        INT, STRING, FLOAT
    }

    private String value;
    private Type type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Parameter{value='" + value + "', type=" + type + '}';
    }
}
