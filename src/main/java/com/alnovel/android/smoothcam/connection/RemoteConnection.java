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
	MulticastSocket clientSocket;

	boolean running;
	InetAddress remoteAddress;

	public static RemoteConnection getInstance() {
		if (instance == null)
			instance = new RemoteConnection();
		return instance;
	}

	/**
	 * 获取本机IP
	 */
	static String getLocalIpAddress() {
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
		if (clientSocket != null && remoteAddress != null) {
			final DatagramPacket packet = new DatagramPacket(data, data.length);
			packet.setAddress(remoteAddress);
			packet.setPort(8082);
			Thread clientSend = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						clientSocket.send(packet);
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
			if(broadcastSocket==null)
				broadcastSocket = new MulticastSocket(8082);
			InetAddress address = InetAddress.getByName("239.0.0.1");
			Log.i("datalength", String.valueOf(data.length));
			packet = new DatagramPacket(data, data.length);
			packet.setAddress(address);
			packet.setPort(10001);
			broadcastSocket.send(packet);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void closeClientSocket(){
		if(clientSocket!=null){			
			stopReceiving(); 
			clientSocket.close();
			clientSocket = null;		
		}
	}

	public void stopReceiving() {
		running = false;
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
					if(broadcastSocket==null){
						return;
					}
					while (running) {
						recv = new DatagramPacket(buf, buf.length);
						broadcastSocket.receive(recv);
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
