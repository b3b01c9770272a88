package com.cyridor.common.data.job.extra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class ClientInfos {
	
	private final HashMap<Integer, JobClientInfo>seqClientMap = new HashMap<Integer, JobClientInfo>();
	
	public ClientInfos(){}
	
	public ClientInfos(ArrayList<JobClientInfo> infos){
		for(JobClientInfo info : infos){
			addClientInfo(info);
		}
	}
	
	public void addClientInfo(JobClientInfo clientInfo){
		// A seq of 0 counts as unassigned and takes the next free one. An info whose seq matches an
		// existing key replaces that entry.
		if(clientInfo.seq == 0){
			clientInfo.seq = getNextSequence();
		}
		seqClientMap.put(clientInfo.seq,clientInfo);
	}
	
	JobClientInfo getBySequence(int seq){
		return seqClientMap.get(seq);
	}
	
	/**
	 * Linear scan; if several infos share a client id, which one is returned depends on map order.
	 */
	public JobClientInfo getByClientId(long clientId){
		for(JobClientInfo clientInfo: seqClientMap.values()){
			if(clientInfo.client_id == clientId){
				return clientInfo;
			}
		}
		return null;
	}
	
	/**
	 * Highest stored seq plus one, or 0 when empty.
	 */
	public int getNextSequence(){
		int maxSeq = -1;
		for(Integer seq : seqClientMap.keySet()){
			maxSeq = Math.max(maxSeq, seq);
		}
		return maxSeq + 1;
	}
	
	/**
	 * Returns a new list in ascending seq order. Changes to the list do not touch the map.
	 */
	public ArrayList<JobClientInfo> getClientInfos(){
		ArrayList<JobClientInfo> list = new ArrayList<JobClientInfo>(seqClientMap.values());
		Collections.sort(list,new Comparator<JobClientInfo>() {
			@Override
			public int compare(JobClientInfo o1, JobClientInfo o2) {
				return o1.seq-o2.seq;
			}
		});
		
		return list;
	}
	
	public int size(){
		return seqClientMap.size();
	}
	
	public static final class List extends ArrayList<JobClientInfo>{}

}
