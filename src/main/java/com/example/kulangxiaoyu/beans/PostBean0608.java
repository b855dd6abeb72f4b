/*
 * Holds a reply of ret plus a PostData payload carrying a single ID string.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class PostBean0608 {
		@Expose
		private String ret;
		private PostData errDesc;
		
		public PostData getErrDesc() {
			return errDesc;
		}

		public void setErrDesc(PostData errDesc) {
			this.errDesc = errDesc;
		}
		
		public String getRet() {
			return ret;
		}

		public void setRet(String ret) {
			this.ret = ret;
		}

		public class PostData {
			@Expose
			private String ID;

			public String getID() {
				return ID;
			}

			public void setID(String iD) {
				ID = iD;
			}
		}
}
