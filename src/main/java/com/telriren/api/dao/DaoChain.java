/*
 * Runs its Daos on a request in insertion order and stops before the next one once the request's
 * status is COMPLETE. An empty chain leaves the request untouched.
 */
package com.telriren.api.dao;

import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;

import java.util.ArrayList;

public class DaoChain implements Dao {
	
	ArrayList<Dao> mDaos = new ArrayList<Dao>();
	
	public void addDao(Dao dao){
		mDaos.add(dao);
	}

	@Override
	public void execute(BaseRequest<?> request) {
		for(Dao dao : mDaos) {
			if(request.getStatus() == RequestStatus.COMPLETE) break;
			dao.execute(request);
		}
	}

}
