/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralabex.haikepos.adapter;

public class LifeCityAdapter {
}
