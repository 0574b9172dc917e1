/*
 * Declares an empty package-private class in the mail package, with no members.
 */
package mail;

class MailSender$1 {}
