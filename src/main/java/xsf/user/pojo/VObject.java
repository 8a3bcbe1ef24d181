/*
 * Holds one object's identifying fields and four int permission masks: general, creator, manage
 * and transact. The Allow methods test single bits of these masks, and each first requires the
 * mask to be above zero. clone copies every field into a new instance through the setters.
 */
package xsf.user.pojo;

import java.io.Serializable;

/**
 * @class remark：VObject，视图权限类型
 */
public class VObject implements Serializable,Cloneable
{
	private static final long serialVersionUID = 1L;
	private long pid;
	private long objectId;
	private int classes;
	private String name;
	private String step;
	private String ref;
	private int version;
	private long applicationId;
	/**
	 * Bit values read by the Allow methods: 1, 2, 4, 8, 16 and 32 on the general mask, and 2, 4
	 * and 8 on the other three.
	 */
	private int actionIndexes;
	private int creatorActionIndexes;
	private int manageActionIndexes;
	private int transactActionIndexes;
	private int actionMode;
	
	/**
	 * The getter and setter are spelled actionIndexs while the field is actionIndexes. The C, M
	 * and T variants below map to the creator, manage and transact masks.
	 */
	public int getActionIndexs() {
		return actionIndexes;
	}

	public void setActionIndexs(int actionIndex) {
		this.actionIndexes = actionIndex;
	}

	public void setCActionIndexs(int cActionIndex) {
		this.creatorActionIndexes = cActionIndex;
	}

	public int getCActionIndexs() {
		return creatorActionIndexes;
	}

	public int getMActionIndexs() {
		return manageActionIndexes;
	}

	public void setMActionIndexs(int mActionIndex) {
		this.manageActionIndexes = mActionIndex;
	}

	public int getTActionIndexs() {
		return transactActionIndexes;
	}

	public void setTActionIndexs(int tActionIndex) {
		this.transactActionIndexes = tActionIndex;
	}
	
	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}
	
	@Override
	public VObject clone(){
		// Built with new and the setters rather than super.clone. Every field is a primitive or a
		// String, so the copy shares nothing mutable with the original.
		VObject vo=new VObject();
		vo.setPID(this.getPID());
		vo.setID(this.getID());
		vo.setClass(this.getClasses());
		vo.setName(this.getName());
		vo.setREF(this.ref);
		vo.setStep(this.getStep());
		vo.setActionMode(this.getActionMode());
		vo.setActionIndexs(this.getActionIndexs());
		vo.setCActionIndexs(this.getCActionIndexs());
		vo.setMActionIndexs(this.getMActionIndexs());
		vo.setTActionIndexs(this.getTActionIndexs());
		vo.setVersion(this.getVersion());
		vo.setApplicationID(this.getApplicationID());
		return vo;
	}
	
	public boolean getAllowAddNew()
	{
		// Example: actionIndexes 13 (8+4+1) makes getAllowAddNew, AllowUpdate and AllowQuery true
		// and AllowDelete false. The >0 guard makes any negative mask deny every bit, so -1 grants
		// nothing.
		return getActionIndexs()>0&&(getActionIndexs() & 1)==1;
	}

	public boolean AllowDelete()
	{
		return getActionIndexs()>0&&(getActionIndexs() & 2)==2;
	}

	public boolean AllowUpdate()
	{
		return getActionIndexs()>0&&(getActionIndexs() & 4)==4;
	}

	public boolean AllowQuery()
	{
		return getActionIndexs()>0&&(getActionIndexs() & 8)==8;
	}

	public boolean AllowExcute()
	{
		return getActionIndexs()>0&&(getActionIndexs() & 16)==16;
	}

	public boolean AllowAlloc()
	{
		return getActionIndexs()>0&&(getActionIndexs() & 32)==32;
	}

	public boolean AllowCreator()
	{
		// True for any positive creator mask, whatever its bits. The creator bit checks below look
		// only at 2, 4 and 8.
		return getCActionIndexs()>0;
	}

	public boolean AllowCreator_Query()
	{
		return getCActionIndexs()>0&&(getCActionIndexs()& 8)==8;
	}
	public boolean AllowCreator_Update()
	{
		return getCActionIndexs()>0&&(getCActionIndexs()& 4)==4;
	}
	public boolean AllowCreator_Delete()
	{
		return getCActionIndexs()>0&&(getCActionIndexs()& 2)==2;
	}

	public boolean AllowTransact()
	{
		// As with the creator mask, any positive value is enough here.
		return getTActionIndexs()>0;
	}

	public boolean AllowTransact_Query() {
		return getTActionIndexs()>0&&(getTActionIndexs() & 8)==8;
	}

	public boolean AllowTransact_Update() {
		return getTActionIndexs()>0&&(getTActionIndexs() & 4)==4;
	}

	public boolean AllowTransact_Delete() {
		return getTActionIndexs()>0&&(getTActionIndexs() & 2)==2;
	}

	public boolean AllowManage()
	{
		return getMActionIndexs()>0;
	}

	public boolean AllowManage_Query()
	{
		return getMActionIndexs()>0&&(getMActionIndexs() & 8)==8;
	}
	public boolean AllowManage_Update()
	{
		return getMActionIndexs()>0&&(getMActionIndexs() & 4)==4;
	}
	public boolean AllowManage_Delete()
	{
		return getMActionIndexs()>0&&(getMActionIndexs() & 2)==2;
	}


	public long getPID()
	{
		return pid;
	}

	public void setPID(long pid)
	{
		this.pid = pid;
	}

	public long getID()
	{
		return objectId;
	}

	public void setID(long id)
	{
		this.objectId = id;
	}

	public int getClasses()
	{
		return classes;
	}

	/**
	 * Named setClass, but it sets the classes field read by getClasses and has no relation to
	 * Object.getClass.
	 */
	public void setClass(int classes)
	{
		this.classes = classes;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getStep()
	{
		return step;
	}

	public void setStep(String step)
	{
		this.step = step;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getApplicationID() {
		return applicationId;
	}

	public void setApplicationID(long applicationId) {
		this.applicationId = applicationId;
	}
	
	public String getREF()
	{
		return ref;
	}

	public void setREF(String ref)
	{
		this.ref = ref;
	}
}
