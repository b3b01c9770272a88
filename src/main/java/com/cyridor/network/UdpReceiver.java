/*
 * Starts its own thread on construction and reads datagrams from the given socket until the socket
 * is closed. Each packet's bytes are copied out of a reused 512-byte buffer and handed, with the
 * sender's address, to the listener on that thread. Packets that arrive before setListener is
 * called are dropped.
 */
package com.cyridor.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import android.os.Handler;

public class UdpReceiver implements Runnable {
	private Thread thread;
	private DatagramSocket socket;
	
	
	final ArrayList<Packet> packets = new ArrayList<Packet>();
	PacketListener listener;
	
	Handler mHandler = new Handler();
	public class Packet {
		public InetAddress	address;
		public byte[]		data;
		
		public Packet(InetAddress addr, byte[] d) {
			address = addr;
			data = d;
		}
	};
	
	public interface PacketListener {
		public void onPacket(Packet packet);
	}
	public void setListener(PacketListener l) {
		listener = l;
	}
	
	public UdpReceiver(String name, DatagramSocket _socket) {
		socket = _socket;
		thread = new Thread(this,name);
		thread.start();
	}
	public void run() {
		// Datagrams longer than 512 bytes are truncated to the buffer size.
		byte buffer[] = new byte[512];
		DatagramPacket packet = new DatagramPacket(buffer,buffer.length);
		// keep receiving after a failed read while the socket is open
		for(;;) {
			try {
	            while(true) {
	        		// receive shrinks the length to the last packet's size, so it is reset before
	        		// each read.
	        		packet.setLength(buffer.length);
	        		socket.receive(packet);
	        		
	        		
	        		byte[] data = new byte[packet.getLength()];
	        		// The copy is needed because the next receive overwrites the buffer.
	        		System.arraycopy(packet.getData(), 0, data, 0, packet.getLength());
	        		if(listener != null) {
	        			listener.onPacket(new Packet(packet.getAddress(),data));
	        		}
	            }
			} catch (IOException ex) {
	            Logger.getLogger(UdpReceiver.class.getName()).log(Level.SEVERE, null, ex);
	            // A closed socket fails every receive, so the thread ends with it.
	            if(socket.isClosed()) return;
	        }
		}
	}
	
}
