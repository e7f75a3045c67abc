/*
 * Receives UDP datagrams on the configured port on its own thread and routes each one by content
 * until the owner's running flag is cleared. It joins the group only when that name resolves to a
 * multicast address. It stores its socket in owner.clientSocket so that sendPacket can reply
 * through it and closeClientSocket can close it.
 */
package com.alnovel.android.smoothcam.connection;

import com.alnovel.android.smoothcam.event.DataClientEvent;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.greenrobot.eventbus.EventBus;

class MulticastReceiver implements Runnable {
	RemoteConnection owner;

	@Override
	public void run() {
		try {
			MulticastSocket socket = new MulticastSocket(RemoteConnection.port());
			owner.clientSocket = socket;
			InetAddress address = InetAddress.getByName(RemoteConnection.group());
			if (address.isMulticastAddress())
				socket.joinGroup(address);
			// The buffer is reused for every datagram, so each payload is copied out at its
			// received length before use.
			byte[] buf = new byte[1024];
			DatagramPacket recv;
			while (owner.running) {
				recv = new DatagramPacket(buf, buf.length);
				socket.receive(recv);
				byte[] tempData = new byte[recv.getLength()];
				System.arraycopy(buf, 0, tempData, 0, recv.getLength());
				System.out.println(recv.getAddress());
				System.out.println(new String(tempData));
				// This is overwritten by every datagram, so replies from sendPacket go to the most
				// recent sender.
				owner.remoteAddress = recv.getAddress();
				// An exact "connection" from another host is echoed back, and a payload such as
				// "action_exit" (11 bytes, starting "action") becomes a DataClientEvent.
				// Everything else goes to ProtocolService, including a bare 6-byte "action".
				if (new String(tempData).equals("connection") && !recv.getAddress().toString().substring(1).equals(RemoteConnection.getLocalIpAddress()))
					owner.sendPacket(tempData);
				else if (tempData.length >= 7 && new String(tempData).substring(0, 6).equals("action"))
					EventBus.getDefault().post(new DataClientEvent(tempData));
				else ProtocolService.getInstance().writeBytes(tempData);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
