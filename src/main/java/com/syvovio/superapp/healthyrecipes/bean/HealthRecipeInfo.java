/*
 * Declares an empty class that holds no fields and defines no behavior.
 */
package com.syvovio.superapp.healthyrecipes.bean;

public class HealthRecipeInfo {

}
