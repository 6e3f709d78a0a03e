/*
 * Describes a named call as an ordered Parameter list plus a slot for its return value, built
 * either empty or through the varargs constructor.
 */
package com.syvovio.superapp.uimanager.protocol;

import java.util.ArrayList;
import java.util.List;

public class Function {
    String name;
    List<Parameter> ParameterList;
    Object returnValue;

    public Function() {
    }

    public Function(String name, Parameter... pars) {
        if (pars != null) {
            // With no arguments, pars is an empty array, so the list is empty rather than null;
            // the no-argument constructor leaves it null instead.
            ParameterList = new ArrayList<>(pars.length);
            for (Parameter par : pars) {
                this.ParameterList.add(par);
            }
        }
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameterList(List<Parameter> parameterList) {
        this.ParameterList = parameterList;
    }

    /**
     * Returns the same field as getName.
     */
    public String getFunciotnName() {
        return this.name;
    }

    public List<Parameter> getParameterList() {
        return ParameterList;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public String getName() {
        return name;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    @Override
    public String toString() {
        return "Function{" +
                "name='" + name + '\'' +
                ", ParameterList=" + ParameterList +
                ", returnValue=" + returnValue +
                '}';
    }
}
