/*
 * Empty entry point; running it does nothing.
 */
package xsf.net.chat;

public class ChatTest {

	public static void main(String[] args) {
	}
}
