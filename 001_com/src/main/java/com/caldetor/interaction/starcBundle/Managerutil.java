/*
 * Declares an empty class with no fields or methods.
 */
package com.caldetor.interaction.starcBundle;

public class Managerutil {
}
