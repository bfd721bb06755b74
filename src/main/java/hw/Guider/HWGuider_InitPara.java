/*
 * Sets the startup defaults: handwriting off, an opaque red ARGB pen, a 10-pixel move threshold
 * and miSomePara[0] cleared.
 */
package hw.Guider;

public class HWGuider_InitPara {
      HWGuider mHWG = null;
      public HWGuider_InitPara(HWGuider  Ext){
    	  mHWG = Ext;
      }

      public void Start_Init_Para()
      {
    	  mHWG.m_hwPenW_Color[0]  =  0;	//手写笔宽度,0为关闭手写
    	  mHWG.m_hwPenW_Color[1]  =  0xffff0000;	//手写笔颜色
    	  mHWG.m_hwPenW_Color[2]  =  10;	//手写移动判定距离
    	  
    	  mHWG.miSomePara[0]=0;
      }

}
