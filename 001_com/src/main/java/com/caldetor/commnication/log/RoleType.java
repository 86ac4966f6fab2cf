/*
 * Three role kinds: Teacher, Student and Group.
 */
package com.caldetor.commnication.log;

public enum RoleType {

	Teacher,
	Student,
	Group
}
