/*
 * Describes one named call: its name, an ordered Parameter list and a slot for the return value.
 * getName and getFunciotnName read the same field.
 */
package com.syvovio.superapp.remoteui.protocol;

import java.util.ArrayList;
import java.util.List;

public class Function {
	String name;
	List<Parameter> ParameterList;
	Object returnValue;
	
	public Function(){} 

	/**
	 * new Function("x") passes an empty array and gets an empty list; passing an explicit null
	 * array leaves ParameterList null.
	 */
	public Function(String name, Parameter... param){
		if (param != null) {
			ParameterList = new ArrayList<Parameter>(param.length);
			for (Parameter parameter : param) {
				ParameterList.add(parameter);
			}
		}
		this.name = name;
	}
	public void setName (String funciotnName ){
		this.name = funciotnName;
	}
	public void setParameterList (List<Parameter> parameterList ){
		// Stores the caller's list itself, so later changes to that list show through
		// getParameterList.
		this.ParameterList = parameterList;
	}
	public String getFunciotnName (){
		return this.name;
	}
	public List<Parameter> getParameterList (){
		return this.ParameterList;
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
}
