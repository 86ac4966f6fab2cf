/*
 * A list of UserInfo that refuses duplicates through add, where a duplicate matches an existing
 * entry on user name, group id, server IP and student number.
 */
package com.caldetor.communication.login;

import java.util.ArrayList;

public class InfoList extends ArrayList<UserInfo> {
	
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(UserInfo object) {
		if (contains(object)) {
			return false;
		}else
		return super.add(object);
	}

	@Override
	public boolean contains(Object object) {
		// The argument must be a UserInfo with non-null fields; the first full match stops the
		// scan, and add then returns false without inserting.
		boolean result=false;
		UserInfo ui=(UserInfo)object;
		for (int i = 0; i < this.size(); i++) {
				if ( ui.getUserName().equals(this.get(i).getUserName())&&
						ui.getGroupId().equals(this.get(i).getGroupId())&&ui.getServerIp().equals(this.get(i).getServerIp())
						&&ui.getStuNum().equals(this.get(i).getStuNum())) {
					result=true; 
					break;
				}
		}
		return result;
	}


	

}
