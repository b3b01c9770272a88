/*
 * Checks that UdpReceiver reads datagrams from the socket it is given, on a thread named by its
 * first argument. Each datagram reaches the listener with the sender's address, and closing the
 * socket ends that thread.
 */
package com.cyridor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdpReceiverTest {

	@Test
	public void datagramsReachTheListenerWithTheirSender() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// Binds a free port on loopback only.
		DatagramSocket socket = new DatagramSocket(0, loopback);
		BlockingQueue<UdpReceiver.Packet> got = new ArrayBlockingQueue<>(4);
		// The listener is the queue's add, so packets cross from the receiving thread to the test
		// through a blocking queue that holds up to four.
		new UdpReceiver("udp-test", socket).setListener(got::add);

		DatagramSocket sender = new DatagramSocket(0, loopback);
		for (String text : new String[] {"first datagram", "2nd"}) {
			// text.length() serves as the byte count, which matches getBytes() only because these
			// texts are ASCII.
			sender.send(new DatagramPacket(text.getBytes(), text.length(), loopback, socket.getLocalPort()));
		}
		// poll waits up to 5 s and returns null on timeout, so a lost datagram shows up as a
		// failure on the next line.
		UdpReceiver.Packet first = got.poll(5, TimeUnit.SECONDS);
		assertEquals("first datagram", new String(first.data));
		// Packet carries only the address, so the sender's port is added to compare whole socket
		// addresses.
		assertEquals(sender.getLocalSocketAddress(), new java.net.InetSocketAddress(first.address, sender.getLocalPort()));
		// The buffer is reused, so a shorter datagram carries only its own bytes.
		assertEquals("2nd", new String(got.poll(5, TimeUnit.SECONDS).data));
		sender.close();

		// Closing the socket ends the receiving thread.
		Thread thread = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("udp-test")).findFirst().get();
		socket.close();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
