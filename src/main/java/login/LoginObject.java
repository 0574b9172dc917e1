package login;

public class LoginObject {

	private static final int LOGINMETHOD_NORMAL	= 0;
	private static final int LOGINMETHOD_LDAP	= 1;
	
	//--- Fields ----------------------------------------
	private int perm 		= -1;       
	private int loginmethod = -1;

	
	//--- Constructor ----------------------------------------
	/**
	 * Loginobjekt für einen User
	 *
	 *
	 */
	public LoginObject(int perm, int loginmethod) {
		this.perm 			= perm;
		this.loginmethod	= loginmethod;
	}
	/**
	 * return the permission level of the user
	 *
	 * @return int
	 */
	public int perm() {
		return perm;
	}
	public int loginMethod() {
		return loginmethod;
	}
	public boolean changePasswordPossible() {
		if (this.loginMethod()==LOGINMETHOD_LDAP) {
			return false;
		} else return true;
	}

}// {end} class LoginObject
