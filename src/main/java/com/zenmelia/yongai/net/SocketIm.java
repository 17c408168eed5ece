/*
 * Opens one TCP connection to a fixed host and port, sends a single newline-terminated test line
 * and closes the connection; connection and write failures are only printed, never passed to the
 * caller.
 */
package com.zenmelia.yongai.net;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketIm {
    
    public static void connectServerWithTCPSocket() {
      // try-with-resources closes the socket, and its output stream with it, on every path; the
      // writer is never closed itself, so the flush is what pushes the buffered line out.
      try (Socket socket = new Socket("203.0.113.10",1935)) {
            String socketData = "test connection success";
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            // 写入需要传输的数据，换行符替换为空格后以换行结尾
            writer.write(socketData.replace("\n", " ") + "\n");
            writer.flush();
      } catch (UnknownHostException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }
    }
}
