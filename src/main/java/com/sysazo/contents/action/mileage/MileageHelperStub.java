/*
 * An empty class with no members.
 */
package com.sysazo.contents.action.mileage;

public class MileageHelperStub {
}
