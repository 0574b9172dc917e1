// AC_RunActiveContent.js of the PageFlip player (placeholder)
