/*
 * Singleton that holds two UDP roles. On the camera side, startClient runs a MulticastReceiver
 * that fills clientSocket and remoteAddress, and sendPacket answers from that socket to
 * remoteAddress on replyPort. On the controller side, broadcast sends to group and port from
 * broadcastSocket, which is bound to replyPort, and startReceiving reads replies on that same
 * socket and posts DataServerEvents. broadcast must run before startReceiving, because the receive
 * thread exits at once while broadcastSocket is null.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.event.DataServerEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;

public class RemoteConnection {

	private static String TAG = "RemoteConnection";

	private static RemoteConnection instance = null;
	private MulticastSocket broadcastSocket;
	/**
	 * Written by the MulticastReceiver thread, and null until that thread has opened its socket.
	 */
	MulticastSocket clientSocket;

	/**
	 * Shared by both receive loops. It is only checked between datagrams, so a blocked receive
	 * ends when its socket is closed, not when this flag is cleared.
	 */
	boolean running;
	InetAddress remoteAddress;

	/**
	 * The group and the two ports come from a setting whose defaults are the remote's own; a run
	 * with both sides on one machine points the group at 127.0.0.1.
	 */
	static String group() {
		return System.getProperty("smoothcam.remote.group", "239.0.0.1");
	}

	static int port() {
		// Integer.getInteger falls back to the default when the property is missing or is not a
		// valid integer.
		return Integer.getInteger("smoothcam.remote.port", 10001);
	}

	static int replyPort() {
		return Integer.getInteger("smoothcam.remote.reply.port", 8082);
	}

	public static RemoteConnection getInstance() {
		// Created lazily on the first call, and the same instance is returned afterwards.
		if (instance == null)
			instance = new RemoteConnection();
		return instance;
	}

	/**
	 * 获取本机IP
	 */
	static String getLocalIpAddress() {
		// Returns the first non-loopback IPv4 address in interface enumeration order. If nothing
		// matches or any exception occurs it returns null, which callers' equals checks never
		// match.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String addr = inetAddress.getHostAddress().toUpperCase();
						if (inetAddress instanceof Inet4Address) {
							Log.i(TAG, addr);
							return addr;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	public void sendPacket(final byte[] data) {
		final MulticastSocket socket = clientSocket;
		// Silently does nothing until the receiver has opened its socket and at least one datagram
		// has set remoteAddress.
		if (socket != null && remoteAddress != null) {
			final DatagramPacket packet = new DatagramPacket(data, data.length);
			packet.setAddress(remoteAddress);
			packet.setPort(replyPort());
			// The send runs on a separate thread rather than on the caller's.
			Thread clientSend = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						socket.send(packet);
						// After sending "action_exit", the client socket is closed, which ends the
						// camera-side receive loop.
						if (new String(data).equals("action_exit"))
							closeClientSocket();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			clientSend.start();
		}

	}

	public void broadcast(final byte[] data) {

		DatagramPacket packet = null;
		try {
			// Reopened lazily, and bound to replyPort so that startReceiving reads replies
			// addressed to that port.
			if(broadcastSocket==null || broadcastSocket.isClosed())
				broadcastSocket = new MulticastSocket(replyPort());
			InetAddress address = InetAddress.getByName(group());
			Log.i("datalength", String.valueOf(data.length));
			packet = new DatagramPacket(data, data.length);
			packet.setAddress(address);
			packet.setPort(port());
			broadcastSocket.send(packet);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public synchronized void closeClientSocket(){
		if(clientSocket!=null){			
			// This also clears running and closes broadcastSocket, so both roles stop.
			stopReceiving(); 
			clientSocket.close();
			clientSocket = null;		
		}
	}

	/**
	 * Starts the camera side: a MulticastReceiver on its own thread answers the controllers.
	 */
	public void startClient() {
		// Set before the thread starts so that the receiver's loop is entered.
		running = true;
		MulticastReceiver receiver = new MulticastReceiver();
		receiver.owner = this;
		new Thread(receiver).start();
	}

	public void stopReceiving() {
		running = false;
		if (broadcastSocket != null)
			broadcastSocket.close();
	}

	public void startReceiving() {
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] buf = new byte[1024];
					DatagramPacket recv;
					Log.i(TAG,"serverReceiver");
					// Without a prior broadcast there is no socket to read, and the thread ends
					// immediately.
					if(broadcastSocket==null){
						return;
					}
					if(broadcastSocket.isClosed())
						broadcastSocket = new MulticastSocket(replyPort());
					final MulticastSocket socket = broadcastSocket;
					while (running) {
						recv = new DatagramPacket(buf, buf.length);
						socket.receive(recv);
						byte[] tempData = new byte[recv.getLength()];
						System.arraycopy(buf, 0, tempData, 0, recv.getLength());
						System.out.println(recv.getAddress());
						System.out.println(new String(tempData));

						if (new String(tempData).equals("connection") && !recv.getAddress().toString().substring(1).equals(getLocalIpAddress()))
							EventBus.getDefault().post(new DataServerEvent(recv.getAddress().toString().substring(1).getBytes()));
						else EventBus.getDefault().post(new DataServerEvent(tempData));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
