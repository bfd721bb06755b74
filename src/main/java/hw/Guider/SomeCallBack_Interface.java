package hw.Guider;

//回调
public interface SomeCallBack_Interface {
	
	
	/**
	 * @param iStartEnd 消息前后,0---之前，1---之后
	 * @param iArg1		本地方法传出参数
	 * @param iArg2		本地方法传出参数
	 * @param sBtnName	按钮Icon名称
	 * @param fArg1		经度
	 * @param fArg2		纬度
	 * @return 消息返回值
	 */
    public int func(int iStartEnd,int iArg1,int iArg2,String sBtnName,byte[] bData,float fArg1,float fArg2); 
	
}
