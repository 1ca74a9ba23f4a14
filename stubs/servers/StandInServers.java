// Starts the stand-in servers (chat 8804, rooms 8811, app service 8810, http 80/443) for tests and runs; main also takes operator commands on stdin.
package servers;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class StandInServers {

	public static ChatServer chat;
	public static RoomServer rooms;
	public static AppServiceServer app;

	public static synchronized void start() {
		if (chat != null)
			return;
		chat = new ChatServer();
		rooms = new RoomServer();
		app = new AppServiceServer();
		try {
			chat.start();
			rooms.start();
			app.start();
			HttpStandIn.start();
			chat.up.await();
			rooms.up.await();
			app.up.await();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String cmd = line.split(" ", 2)[0], arg = line.substring(cmd.length()).trim();
			String[] p = arg.split("\\|");
			if (cmd.equals("filter"))
				chat.setFilter(arg.equals("on"));
			else if (cmd.equals("word"))
				chat.addFilterWord(arg);
			else if (cmd.equals("broadcast"))
				chat.broadcast(arg);
			else if (cmd.equals("update") && p.length == 3)
				chat.update(p[0], p[1], p[2]);
			else if (cmd.equals("appupdate") && p.length == 4)
				app.update(p[0], p[1], p[2], p[3]);
		}
	}
}
