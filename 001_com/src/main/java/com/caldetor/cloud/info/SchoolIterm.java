/*
 * Holds one school's record as serializable properties with plain getters and setters, plus the
 * list of class records that belong to it. Every field is a String except that list. Province,
 * city and county each have a code field and a separate string-value field. No setter checks,
 * converts or derives anything: each one stores exactly what it is given.
 */
package com.caldetor.cloud.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学校实体类
 *
 */
public class SchoolIterm implements Serializable{

	/**
	 * Java serialization compares this value when reading an object back, so data written earlier
	 * loads only while it stays 1 and the field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 学校名称
	private String schoolName;
	//是否签约教学资源
	private String schoolCertify;
	//教学资源有效截至日期
	private String schoolDate;
	//学校地址
	private String schoolAddress;
	//学校邮箱
	private String schoolEmail;
	//学校联系电话
	private String schoolPhone;
	//学校手机
	private String schoolMobile;
	//学校传真
	private String schoolFax;
	//邮政编码
	private String schoolPostal;
	//省份
	private String schoolProvince;
	//市
	private String schoolCity;
	//县城
	private String schoolCounty;
	//省份字符串值
	private String schoolProvinceValue;
	//市字符串值
	private String schoolCityValue;
	//县城字符串值	
	private String schoolCountyValue;
	//学校简介
	private String schoolInfo;
	//学校标识地址
	private String schoolLogo;
	//学校网址
	private String schoolUrl;
	//学校类型
	private String schoolType;
	//学校类型代码
	private String schoolTypeCode;
	//学校主键
	private String id;
	//班级信息
	private ArrayList<ClassIterm> classiterm = new ArrayList<ClassIterm>();
	
	/**
	 * Returns the held list itself rather than a copy, so callers that add classes change this
	 * school directly. A new object starts with an empty list, not null.
	 */
	public ArrayList<ClassIterm> getClassiterm() {
		return classiterm;
	}

	/**
	 * Stores the caller's reference, so later changes to that list show up here. Null is accepted,
	 * and after that getClassiterm returns null.
	 */
	public void setClassiterm(ArrayList<ClassIterm> classiterm) {
		this.classiterm = classiterm;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolAddress() {
		return schoolAddress;
	}

	public void setSchoolAddress(String schoolAddress) {
		this.schoolAddress = schoolAddress;
	}

	/**
	 * The expiry date is kept as text in whatever format the caller supplies; nothing here parses
	 * it or compares it.
	 */
	public String getSchoolDate() {
		return schoolDate;
	}

	public void setSchoolDate(String schoolDate) {
		this.schoolDate = schoolDate;
	}

	/**
	 * The signed flag is a String rather than a boolean, so readers must compare text values
	 * themselves.
	 */
	public String getSchoolCertify() {
		return schoolCertify;
	}

	public void setSchoolCertify(String schoolCertify) {
		this.schoolCertify = schoolCertify;
	}

	public String getSchoolMobile() {
		return schoolMobile;
	}

	public void setSchoolMobile(String schoolMobile) {
		this.schoolMobile = schoolMobile;
	}

	public String getSchoolPhone() {
		return schoolPhone;
	}

	public void setSchoolPhone(String schoolPhone) {
		this.schoolPhone = schoolPhone;
	}

	public String getSchoolFax() {
		return schoolFax;
	}

	public void setSchoolFax(String schoolFax) {
		this.schoolFax = schoolFax;
	}

	public String getSchoolEmail() {
		return schoolEmail;
	}

	public void setSchoolEmail(String schoolEmail) {
		this.schoolEmail = schoolEmail;
	}

	public String getSchoolPostal() {
		return schoolPostal;
	}

	public void setSchoolPostal(String schoolPostal) {
		this.schoolPostal = schoolPostal;
	}

	/**
	 * The province code and its display value are set separately and nothing ties them together. A
	 * caller that changes one must also set schoolProvinceValue, and the same holds for city and
	 * county.
	 */
	public String getSchoolProvince() {
		return schoolProvince;
	}

	public void setSchoolProvince(String schoolProvince) {
		this.schoolProvince = schoolProvince;
	}
	public String getSchoolProvinceValue() {
		return schoolProvinceValue;
	}

	public void setSchoolProvinceValue(String schoolProvinceValue) {
		this.schoolProvinceValue = schoolProvinceValue;
	}

	public String getSchoolCity() {
		return schoolCity;
	}

	public void setSchoolCity(String schoolCity) {
		this.schoolCity = schoolCity;
	}
	public String getSchoolCityValue() {
		return schoolCityValue;
	}

	public void setSchoolCityValue(String schoolCityValue) {
		this.schoolCityValue = schoolCityValue;
	}

	public String getSchoolCounty() {
		return schoolCounty;
	}

	public void setSchoolCounty(String schoolCounty) {
		this.schoolCounty = schoolCounty;
	}

	public String getSchoolCountyValue() {
		return schoolCountyValue;
	}

	public void setSchoolCountyValue(String schoolCountyValue) {
		this.schoolCountyValue = schoolCountyValue;
	}

	public String getSchoolInfo() {
		return schoolInfo;
	}

	public void setSchoolInfo(String schoolInfo) {
		this.schoolInfo = schoolInfo;
	}

	public String getSchoolLogo() {
		return schoolLogo;
	}

	public void setSchoolLogo(String schoolLogo) {
		this.schoolLogo = schoolLogo;
	}

	public String getSchoolUrl() {
		return schoolUrl;
	}

	public void setSchoolUrl(String schoolUrl) {
		this.schoolUrl = schoolUrl;
	}
	public String getSchoolType() {
		return schoolType;
	}

	public void setSchoolType(String schoolType) {
		this.schoolType = schoolType;
	}

	/**
	 * The type code and the type text in schoolType are independent fields; setting one leaves the
	 * other unchanged.
	 */
	public String getSchoolTypeCode() {
		return schoolTypeCode;
	}

	public void setSchoolTypeCode(String schoolTypeCode) {
		this.schoolTypeCode = schoolTypeCode;
	}

	/**
	 * The primary key is held as a String and is not checked for emptiness or uniqueness here.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
}
