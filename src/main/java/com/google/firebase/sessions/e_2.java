/*
 * Declares an empty public class with no fields or methods.
 */
package com.google.firebase.sessions;

public class e_2 {
}
